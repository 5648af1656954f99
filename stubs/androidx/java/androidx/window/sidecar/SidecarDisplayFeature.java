// Stand-in for the OEM androidx.window.sidecar library (in no artifact): one display feature of
// a window, a fold or a hinge.
package androidx.window.sidecar;

public interface SidecarDisplayFeature {
    int TYPE_FOLD = 1;
    int TYPE_HINGE = 2;

    int getType();
}
