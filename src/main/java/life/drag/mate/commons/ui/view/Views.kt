/*
 * Two custom views: a Leanback vertical grid subclass adding nothing, and a plain view holding an
 * optional anchor view.
 */
package life.drag.mate.commons.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.leanback.widget.VerticalGridView

class CustomVerticalGridView(context: Context, attrs: AttributeSet?) : VerticalGridView(context, attrs)

class FloatingMenu(context: Context, attrs: AttributeSet?) : View(context, attrs) {
	var anchorView: View? = null
}
