package app.ui.attr;

import com.cyraren.lagusleep.R;

/**
 * 用于获取{@code <declare-styleable>}节点中的属性ID。
 *
 *
 * <pre>
 * &lt;declare-styleable name="CircleButton">
 *   &lt;attr name="cb_color" />
 *   &lt;attr name="cb_pressedRingWidth" />
 * &lt;/declare-styleable>
 * </pre>
 */
public final class CircleButtonAttrs {

    /**
     *
     * @attr name cb_color
     */
    public static final int CircleButton_cb_color = 0;


    /**
     *
     * @attr name cb_pressedRingWidth
     */
    public static final int CircleButton_cb_pressedRingWidth = 1;


    /**
     * 属性资源ID数组，按上面的索引排列。
     */
    public static final int[] CircleButton = {R.attr.cb_color, R.attr.cb_pressedRingWidth};
}
