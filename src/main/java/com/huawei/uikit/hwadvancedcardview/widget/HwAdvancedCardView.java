package com.huawei.uikit.hwadvancedcardview.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

import com.huawei.uikit.hwadvancedcardview.R;
import com.huawei.uikit.hwresources.utils.HwWidgetCompat;
import com.huawei.uikit.hwresources.utils.HwWidgetInstantiator;

/**
 * A CardView whose context is wrapped with the HwAdvancedCardView theme.
 */
public class HwAdvancedCardView extends CardView {
    /**
     * Widget type id passed to HwWidgetInstantiator.getCurrentType when the device-specific class
     * is chosen.
     */
    private static final int CARD_TYPE_ID = 7;

    /**
     * Constructs an instance of HwAdvancedCardView.
     *
     * @param context A context to use for this instance.
     */
    public HwAdvancedCardView(@NonNull Context context) {
        // Delegates to the attribute constructor so the card theme applies, as with the other two
        // constructors.
        this(context, null);
    }

    /**
     * This is static because it runs inside the super(...) argument list, before the instance
     * exists.
     */
    private static Context wrapWithCardTheme(Context context, int defStyleAttr) {
        return HwWidgetCompat.wrapContext(context, defStyleAttr, R.style.Theme_Emui_HwAdvancedCardView);
    }

    /**
     * Create CardView instance.By this method,you can create different CardView for different Android device types
     * according to the resource configuration.
     *
     * @param context Context instance.
     * @return return a HwAdvancedCardView instance.
     */
    @Nullable
    public static HwAdvancedCardView instantiate(@NonNull Context context) {
        // Looks up the class name for the current device type, so different devices can get
        // different HwAdvancedCardView classes.
        String className = HwWidgetInstantiator
            .getDeviceClassName(context, HwAdvancedCardView.class,
                HwWidgetInstantiator.getCurrentType(context, CARD_TYPE_ID, 1));
        Object instance = HwWidgetInstantiator.instantiate(context, className, HwAdvancedCardView.class);
        // Returns null when instantiation yields null or an object that is not a
        // HwAdvancedCardView, so callers must check the result.
        if (instance instanceof HwAdvancedCardView) {
            return (HwAdvancedCardView) instance;
        } else {
            return null;
        }
    }

    /**
     * Constructs an instance of HwAdvancedCardView.
     *
     * @param context A context to use for this instance.
     * @param attrs   The attributes of the XML tag that is inflating the view. If the view is not inflated from XML,
     *                this is null.
     */
    public HwAdvancedCardView(@NonNull Context context, AttributeSet attrs) {
        // Uses hwAdvancedCardViewStyle as the default style attribute so that the themed defaults
        // apply to views inflated from XML.
        this(context, attrs, R.attr.hwAdvancedCardViewStyle);
    }

    /**
     * Constructs an instance of HwAdvancedCardView.
     *
     * @param context      A context to use for this instance.
     * @param attrs        The attributes of the XML tag that is inflating the view. If the view is not inflated from
     *                     XML, this is null.
     * @param defStyleAttr An attribute in the current theme that contains a reference to a style resource that supplies
     *                     default values. Can be 0 to not look for defaults.
     */
    public HwAdvancedCardView(@NonNull Context context, AttributeSet attrs, int defStyleAttr) {
        // The context must be wrapped before CardView's constructor reads its styled attributes;
        // wrapping it after super would not change how they resolve.
        super(wrapWithCardTheme(context, defStyleAttr), attrs, defStyleAttr);
    }
}
