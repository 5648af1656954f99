/*
 * Predicate over sidecar display features that accepts only folds and hinges. The shared instance
 * is built with arity 1, and the generic handle entry point casts its argument and defers to
 * invoke.
 */
package unnamed;

import androidx.window.sidecar.SidecarDisplayFeature;

public final class FoldFeatureFilter extends LambdaBase implements Function1 {
    public final static FoldFeatureFilter instance = new FoldFeatureFilter(1);

    public final Boolean invoke(SidecarDisplayFeature sidecarDisplayFeature) {
        // Keeps folds and hinges and drops every other type.
        return sidecarDisplayFeature.getType() == SidecarDisplayFeature.TYPE_FOLD
                || sidecarDisplayFeature.getType() == SidecarDisplayFeature.TYPE_HINGE;
    }

    @Override
    public final Object handle(Object o) {
        return invoke((SidecarDisplayFeature) o);
    }

    public FoldFeatureFilter(int arity) {
        super(arity);
    }
}
