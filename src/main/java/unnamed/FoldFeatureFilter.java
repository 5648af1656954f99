package unnamed;

import androidx.window.sidecar.SidecarDisplayFeature;

public final class FoldFeatureFilter extends LambdaBase implements ProtocolHandlerB {
    public final static FoldFeatureFilter instance = new FoldFeatureFilter(1);

    public final Boolean invoke(SidecarDisplayFeature sidecarDisplayFeature) {
        // Keeps features of type 1 or 2 and drops every other type.
        return sidecarDisplayFeature.getType() == 1 || sidecarDisplayFeature.getType() == 2;
    }

    @Override
    public final Object handle(Object o) {
        return invoke((SidecarDisplayFeature) o);
    }

    public FoldFeatureFilter(int arity) {
        super(arity);
    }
}
