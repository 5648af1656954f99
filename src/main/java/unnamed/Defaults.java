/*
 * Exposes the shared DefaultConfig instance as the constant DEFAULT.
 */
package unnamed;

public interface Defaults {
  DefaultConfig DEFAULT = DefaultConfig.INSTANCE;
}
