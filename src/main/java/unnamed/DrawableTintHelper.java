/*
 * Maps built-in widget drawable resource IDs to the tint colour lists they should use, and applies
 * colour filters to drawables. getTintList tests an ID against a chain of fixed IDs and ID arrays.
 * It builds some lists from theme attributes, loads others from colour resources, and returns null
 * when no tint applies. createButtonTint and applyTintFilter are static helpers that can be used
 * on their own. contains is the linear lookup behind the array checks.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;

import io.flutter.embedding.engine.plugins.lifecycle.HiddenLifecycleReference;

import java.util.HashSet;

import shop.xash.R;

public final class DrawableTintHelper implements TintProvider {
  /**
   * Held as Object but read by getTintList as int[] arrays of resource IDs, which the no-argument
   * constructor fills.
   */
  public final Object menuIconIds;
  public final Object textfieldTintIds;
  public final Object textfieldDrawableIds;
  public final Object checkableDrawableIds;
  public final Object tabDrawableIds;
  public final Object popupDrawableIds;

  /**
   * Linear scan; an empty array returns false.
   */
  public static boolean contains(int[] list, int id) {
    for (int elem : list) {
      if (elem == id) {
        return true;
      }
    }
    return false;
  }

  /**
   * Pressed and focused both take the highlight colour blended with the base colour, so those two
   * states look the same.
   */
  public static ColorStateList createButtonTint(Context context, int baseColor) {
    int normalPressed = ThemeColors.resolveColorInt(context, R.attr.colorControlHighlight);
    int disabledColor = ThemeColors.getDisabledColor(context, R.attr.colorButtonNormal);
    int pressedColor = ColorUtils.blend(normalPressed, baseColor);
    int focusedColor = ColorUtils.blend(normalPressed, baseColor);

    // ColorStateList uses the first entry whose states match, so the empty state must stay last or
    // it would catch every state.
    int[][] states = new int[][]{
            ThemeColors.STATE_DISABLED,
            ThemeColors.STATE_PRESSED,
            ThemeColors.STATE_FOCUSED,
            ThemeColors.EMPTY_STATE
    };
    int[] colors = new int[]{disabledColor, pressedColor, focusedColor, baseColor};
    return new ColorStateList(states, colors);
  }

  public static void applyTintFilter(Drawable drawable, int color, PorterDuff.Mode tintMode) {
    Drawable target = drawable;
    // Mutates first when allowed, so the filter applies to this instance rather than to state
    // shared with other drawables.
    if (DrawableUtils.canMutate(drawable)) {
      target = drawable.mutate();
    }
    PorterDuff.Mode mode = tintMode;
    // A null mode falls back to the shared default tint mode.
    if (tintMode == null) {
      mode = ResourceManager.tintMode;
    }

    PorterDuffColorFilter filter;
    // The filter is created while holding the ResourceManager class monitor.
    synchronized (ResourceManager.class) {
      filter = TintResources.createFilter(color, mode);
    }
    target.setColorFilter(filter);
  }

  public ColorStateList getTintList(Context context, int resId) {
    // Exact IDs are tested before the array lookups; any ID that matches nothing returns null.
    if (resId == R.drawable.abc_edit_text_material) {
      return context.getColorStateList(R.color.abc_tint_edittext);
    } else if (resId == R.drawable.abc_switch_track_mtrl_alpha) {
      return context.getColorStateList(R.color.abc_tint_switch_track);
    } else if (resId == R.drawable.abc_switch_thumb_material) {
      int[][] states = new int[3][];
      int[] colors = new int[3];
      ColorStateList thumbColors = ThemeColors.resolveColorStateList(context, R.attr.colorSwitchThumbNormal);
      // A stateful theme thumb list supplies the disabled and default colours; otherwise both come
      // from the plain attribute. Checked always uses the activated control colour.
      if (thumbColors != null && thumbColors.isStateful()) {
        states[0] = ThemeColors.STATE_DISABLED;
        colors[0] = thumbColors.getColorForState(states[0], 0);
        states[1] = ThemeColors.STATE_CHECKED;
        colors[1] = ThemeColors.resolveColorInt(context, R.attr.colorControlActivated);
        states[2] = ThemeColors.EMPTY_STATE;
        colors[2] = thumbColors.getDefaultColor();
      } else {
        states[0] = ThemeColors.STATE_DISABLED;
        colors[0] = ThemeColors.getDisabledColor(context, R.attr.colorSwitchThumbNormal);
        states[1] = ThemeColors.STATE_CHECKED;
        colors[1] = ThemeColors.resolveColorInt(context, R.attr.colorControlActivated);
        states[2] = ThemeColors.EMPTY_STATE;
        colors[2] = ThemeColors.resolveColorInt(context, R.attr.colorSwitchThumbNormal);
      }
      return new ColorStateList(states, colors);
    } else if (resId == R.drawable.abc_btn_default_mtrl_shape) {
      return createButtonTint(context, ThemeColors.resolveColorInt(context, R.attr.colorButtonNormal));
    } else if (resId == R.drawable.abc_btn_borderless_material) {
      // Borderless buttons use 0 (transparent) as the base, so only the disabled, pressed and
      // focused states show colour.
      return createButtonTint(context, 0);
    } else if (resId == R.drawable.abc_btn_colored_material) {
      return createButtonTint(context, ThemeColors.resolveColorInt(context, R.attr.colorAccent));
    } else if (resId != R.drawable.abc_spinner_mtrl_am_alpha && resId != R.drawable.abc_spinner_textfield_background_material) {
      if (contains((int[]) menuIconIds, resId)) {
        return ThemeColors.resolveColorStateList(context, R.attr.colorControlNormal);
      } else if (contains((int[]) tabDrawableIds, resId)) {
        return context.getColorStateList(R.color.abc_tint_default);
      } else if (contains((int[]) checkableDrawableIds, resId)) {
        return context.getColorStateList(R.color.abc_tint_btn_checkable);
      } else if (resId == R.drawable.abc_seekbar_thumb_material) {
        return context.getColorStateList(R.color.abc_tint_seek_thumb);
      } else {
        return null;
      }
    } else {
      return context.getColorStateList(R.color.abc_tint_spinner);
    }
  }

   public DrawableTintHelper(Activity activity, LifecycleRegistry lifecycle) {
      this.textfieldTintIds = new HashSet();
      this.popupDrawableIds = new HashSet();
      this.tabDrawableIds = new HashSet();
      this.menuIconIds = new HashSet();
      new HashSet();
      this.checkableDrawableIds = new HashSet();
      this.textfieldDrawableIds = activity;
      new HiddenLifecycleReference(lifecycle);
   }

   /**
    * Fills the fixed resource-ID arrays that the lookups read.
    */
   public DrawableTintHelper() {
      int[] ids = new int[]{R.drawable.abc_textfield_search_default_mtrl_alpha, R.drawable.abc_textfield_default_mtrl_alpha, R.drawable.abc_ab_share_pack_mtrl_alpha};
      this.textfieldDrawableIds = ids;
      ids = new int[]{R.drawable.abc_ic_commit_search_api_mtrl_alpha, R.drawable.abc_seekbar_tick_mark_material, R.drawable.abc_ic_menu_share_mtrl_alpha, R.drawable.abc_ic_menu_copy_mtrl_am_alpha, R.drawable.abc_ic_menu_cut_mtrl_alpha, R.drawable.abc_ic_menu_selectall_mtrl_alpha, R.drawable.abc_ic_menu_paste_mtrl_am_alpha};
      this.menuIconIds = ids;
      ids = new int[]{R.drawable.abc_textfield_activated_mtrl_alpha, R.drawable.abc_textfield_search_activated_mtrl_alpha, R.drawable.abc_cab_background_top_mtrl_alpha, R.drawable.abc_text_cursor_material, R.drawable.abc_text_select_handle_left_mtrl_dark, R.drawable.abc_text_select_handle_middle_mtrl_dark, R.drawable.abc_text_select_handle_right_mtrl_dark, R.drawable.abc_text_select_handle_left_mtrl_light, R.drawable.abc_text_select_handle_middle_mtrl_light, R.drawable.abc_text_select_handle_right_mtrl_light};
      this.textfieldTintIds = ids;
      ids = new int[]{R.drawable.abc_popup_background_mtrl_mult, R.drawable.abc_cab_background_internal_bg, R.drawable.abc_menu_hardkey_panel_mtrl_mult};
      this.popupDrawableIds = ids;
      ids = new int[]{R.drawable.abc_tab_indicator_material, R.drawable.abc_textfield_search_material};
      this.tabDrawableIds = ids;
      ids = new int[]{R.drawable.abc_btn_check_material, R.drawable.abc_btn_radio_material, R.drawable.abc_btn_check_material_anim, R.drawable.abc_btn_radio_material_anim};
      this.checkableDrawableIds = ids;
   }
}
