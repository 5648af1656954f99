package unnamed;

import android.content.DialogInterface;

/** Click listener of a biometric prompt's negative button. */
public interface ButtonListener extends DialogInterface.OnClickListener {
}
