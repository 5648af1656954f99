/*
 * The two-argument getParcelableExtra exists only from API 33, so callers must check the SDK level
 * first.
 */
package unnamed;

import android.content.Intent;

/** Typed extra getters (API 33+). */
public abstract class IntentExtras {
  /** The installer's confirmation Intent in EXTRA_INTENT, or null. */
  public static Intent confirmIntent(Intent intent) {
    return intent.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
  }
}
