package unnamed;

public final class ErrorSinkAdapter extends AbstractSink implements ErrorSink {
    public final fj owner;

    public ErrorSinkAdapter(fj owner) {
        this.owner = owner;
    }

    @Override
    public final void report(Throwable th) {
        // The throwable is not passed on. The owner only receives the current sink.
        this.owner.o(getSink());
    }

    @Override
    public final boolean accept(Throwable th) {
        return getSink().accepts(th);
    }
}
