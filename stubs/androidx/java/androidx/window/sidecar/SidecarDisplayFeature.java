// Stand-in for the OEM androidx.window.sidecar library (in no artifact): one display feature of
// a window; type 1 is a fold, 2 a hinge.
package androidx.window.sidecar;

public interface SidecarDisplayFeature {
    int getType();
}
