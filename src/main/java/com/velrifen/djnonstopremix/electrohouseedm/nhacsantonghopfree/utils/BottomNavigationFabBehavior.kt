/*
 * Keeps a view clear of a Snackbar inside a CoordinatorLayout by shifting the view up as the
 * Snackbar moves. layoutDependsOn makes any SnackbarLayout a dependency, onDependentViewChanged
 * moves the child through translateWithSnackbar, and onDependentViewRemoved puts the child back at
 * zero offset once the Snackbar is gone.
 */
package com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.utils

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.material.snackbar.Snackbar

class BottomNavigationFabBehavior(context: Context?, attrs: AttributeSet?) : CoordinatorLayout.Behavior<View>(context, attrs) {

    private fun translateWithSnackbar(child: View, target: View): Boolean {
        var changed = false
        if (target is Snackbar.SnackbarLayout) {
            val oldTranslation = child.translationY
            // The Snackbar's translation minus its height puts the child just above the Snackbar's
            // top; e.g. a 48 px bar resting at 0 moves the child to -48, and while the bar slides
            // in from 48 the child follows from 0.
            val newTranslation = target.getTranslationY() - target.getHeight()
            child.translationY = newTranslation
            // Returning true only on a real change tells CoordinatorLayout that the child's
            // position changed.
            changed = oldTranslation != newTranslation
        }
        return changed
    }

    override fun layoutDependsOn(parent: CoordinatorLayout, child: View, dependency: View): Boolean {
        return dependency is Snackbar.SnackbarLayout
    }

    override fun onDependentViewChanged(parent: CoordinatorLayout, child: View, dependency: View): Boolean {
        return translateWithSnackbar(child, dependency)
    }

    override fun onDependentViewRemoved(parent: CoordinatorLayout, child: View, dependency: View) {
        child.translationY = 0f
    }
}
