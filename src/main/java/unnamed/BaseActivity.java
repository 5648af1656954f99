/*
 * Ties a Flutter engine's lifetime to this activity's. onCreate builds the engine, connects the
 * file selector and lets the subclass configure it. The first onStart runs the Dart entrypoint.
 * onDestroy releases the engine through cleanUpEngine and closes it when destroyEngineWithHost
 * allows. lifecycleRegistry.state is updated after each callback.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.BaseBundle;
import android.os.Bundle;

/**
 * The Flutter host activity: it creates its engine in onCreate and hands it to configureEngine,
 * runs the Dart entrypoint the subclass names when first started, tracks its lifecycle state, and
 * on release hands the engine to cleanUpEngine, then destroys it when the subclass says so.
 */
public abstract class BaseActivity extends Activity implements EngineConfigProvider {
    public final Lifecycle lifecycleRegistry = new Lifecycle();
    public final Delegate delegate = new Delegate();
    /** The engine's file selector plugin; it takes the picker results that reach this activity. */
    public ErrorAction fileSelector;

    public static final class Lifecycle {
        public LifecycleState state = LifecycleState.INITIALIZED;
    }

    public static final class Delegate {
        /** Whether the engine was handed in by the host rather than created here; never, here. */
        public boolean engineFromHost;
        public ProfileHost engine;
        public boolean entrypointRun;
    }

    /** Registers the app's channels on a new engine. */
    public void configureEngine(ProfileHost engine) {
    }

    /** Called before the engine is let go. */
    public void cleanUpEngine(ProfileHost engine) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        delegate.engine = new ProfileHost(this);
        // fileSelector is assigned before configureEngine runs, so picker results arriving later
        // reach the same object that the messenger was set up with.
        FileSelectorApiSetup.setUp(delegate.engine.engine.messenger, fileSelector = new ErrorAction(0, this));
        configureEngine(delegate.engine);
        lifecycleRegistry.state = LifecycleState.CREATED;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (fileSelector != null) {
            fileSelector.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        ProfileHost engine = delegate.engine;
        // entrypointRun stops a second onStart from running the entrypoint again on the same
        // engine. After releaseResources the null engine skips this step too.
        if (engine != null && !delegate.entrypointRun) {
            delegate.entrypointRun = true;
            // The bundle path comes from the current EngineSession's settings, not from this
            // activity.
            String bundlePath = ((EngineRef) EngineSession.current().host).settings.entrypoint;
            engine.engine.dispatch(new ChannelMessage(bundlePath, dartEntrypoint()), null);
        }
        lifecycleRegistry.state = LifecycleState.STARTED;
    }

    @Override
    protected void onResume() {
        super.onResume();
        lifecycleRegistry.state = LifecycleState.RESUMED;
    }

    @Override
    protected void onPause() {
        super.onPause();
        lifecycleRegistry.state = LifecycleState.STARTED;
    }

    @Override
    protected void onStop() {
        super.onStop();
        lifecycleRegistry.state = LifecycleState.CREATED;
    }

    @Override
    protected void onDestroy() {
        // The engine is released before super.onDestroy runs.
        releaseResources();
        super.onDestroy();
        lifecycleRegistry.state = LifecycleState.DESTROYED;
    }

    /** Lets the engine go: the cleanup hook first, then the engine is destroyed if so configured. */
    public void releaseResources() {
        ProfileHost engine = delegate.engine;
        if (engine == null) {
            return;
        }
        // Clearing the field first makes a second call return at once.
        delegate.engine = null;
        cleanUpEngine(engine);
        if (destroyEngineWithHost()) {
            engine.close();
        }
    }

    /** This activity's meta-data from the manifest. */
    public BaseBundle appMetaData() throws PackageManager.NameNotFoundException {
        // metaData is null when the manifest gives the activity none. An unknown component throws
        // NameNotFoundException.
        return getPackageManager().getActivityInfo(getComponentName(), PackageManager.GET_META_DATA).metaData;
    }
}
