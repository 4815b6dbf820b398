package net.garlatia.zapatosdemujer;

import android.widget.ViewAnimator;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Replaces Robolectric's ViewAnimator shadow, which keeps a current child of its own, so that
 * ImageSwitcher's real code picks the child to fill and show.
 */
@Implements(ViewAnimator.class)
public class ShadowViewAnimatorReal extends ShadowViewGroup {
}
