package unnamed;

/**
 * The whole process's lifecycle (androidx.lifecycle ProcessLifecycleOwner): a started and b
 * resumed activity counts, c and d whether ON_PAUSE and ON_STOP were sent, f its lifecycle.
 */
public final class tr {
    public int a;
    public int b;
    public boolean c = true;
    public boolean d = true;
    public LifecycleOwner f;
}
