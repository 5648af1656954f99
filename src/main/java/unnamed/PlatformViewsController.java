/*
 * Serves as the platform views' accessibility side. attach and detach set and clear the bridge on
 * the shared accessibilityEventsDelegate, and checkView looks ids up in textures. Most fields are
 * public holders that start empty or null for other code to fill. Constructing one also makes sure
 * the process-wide MotionEventTracker exists, so any engine holder that builds a controller
 * creates the tracker as a side effect.
 */
package unnamed;

import android.util.SparseArray;
import android.view.Surface;
import android.view.SurfaceControl;

import io.flutter.embedding.engine.FlutterJNI;

import java.util.ArrayList;
import java.util.HashSet;

public final class PlatformViewsController implements PlatformViewsAccessibilityDelegate {
    public EngineRef viewController;
    public FlutterJNI flutterJNI = null;
    public Surface surface = null;
    public SurfaceControl surfaceControl = null;
    public SurfaceHolderState callbackHandler;
    public ListenerAdapter operationProcessor;
    public ViewController pendingViews;
    public final HashSet pendingTextureIds = new HashSet<>();
    /**
     * Built during field initialisation, before the constructor body runs, with this controller
     * passed as its target.
     */
    public final ListenerAdapter baseCallback = new ListenerAdapter(4, this);
    public final AccessibilityEventsDelegate accessibilityEventsDelegate = new AccessibilityEventsDelegate();
    /**
     * Keyed by int id; checkView decides from whether a value is stored under the id.
     */
    public final SparseArray textures = new SparseArray<>();
    public final SparseArray surfaceViews = new SparseArray<>();
    /**
     * Mutable lists shared through public fields; nothing here guards them against concurrent use.
     */
    public final ArrayList pendingOps = new ArrayList<>();
    public final ArrayList listeners = new ArrayList<>();

    public PlatformViewsController() {
        // Creates the shared MotionEventTracker on first construction. Later constructions reuse the
        // existing instance.
        if (MotionEventTracker.instance == null) {
            MotionEventTracker.instance = new MotionEventTracker(17);
        }
    }

    @Override
    public final void attach(io.flutter.view.b accessibilityBridge) {
        // The bridge stored here is cleared again by detach.
        accessibilityEventsDelegate.accessibilityBridge = accessibilityBridge;
    }

    @Override
    public final boolean hasVirtualView(int id) {
        // Reports no virtual view for any id.
        return false;
    }

    @Override
    public final void checkView(int id) {
        // Returns quietly when no texture is registered under the id. A registered id goes to
        // Checks.fail.
        if (textures.get(id) == null) {
            return;
        }
        Checks.fail();
    }

    @Override
    public final void detach() {
        accessibilityEventsDelegate.accessibilityBridge = null;
    }
}
