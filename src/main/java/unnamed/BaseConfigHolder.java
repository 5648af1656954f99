/*
 * Abstract holder whose subclasses supply a ConfigData through getConfig.
 */
package unnamed;

public abstract class BaseConfigHolder {
   public BaseConfigHolder() {
      this(new ConfigData());
   }

   public final void prepare() {
   }

   public BaseConfigHolder(ConfigData config) {
   }

   public abstract ConfigData getConfig();
}
