/*
 * Base for the app's fragments, with helpers for the host activity's toolbar, a progress bar and
 * error or info messages. The toolbar helpers act only when the host is MainActivity and otherwise
 * do nothing. setSupportActionBar must run before setToolbarTitle or setHomeAsUpEnabled, because
 * those two change the action bar it installs. The Up button is handled by popping the navigation
 * back stack.
 */
package com.zenretra.expensetracker.base

import android.view.MenuItem
import android.view.View
import android.widget.ProgressBar
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.navigation.NavController
import androidx.navigation.fragment.findNavController
import com.google.android.material.snackbar.Snackbar
import com.zenretra.expensetracker.R
import com.zenretra.expensetracker.base.extensions.hide
import com.zenretra.expensetracker.base.extensions.show
import com.zenretra.expensetracker.presentation.main.MainActivity

abstract class BaseFragment : Fragment() {
    /**
     * This is resolved on first use, so it must not be read before the fragment sits in a
     * navigation host, because findNavController throws if no NavController is found.
     */
    protected val navController: NavController by lazy {
        findNavController()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // popBackStack returns false when nothing is left to pop, and that value is reported
            // as whether the item was handled.
            android.R.id.home -> navController.popBackStack()
            else -> super.onOptionsItemSelected(item)
        }
    }

    protected fun setSupportActionBar() {
        val toolbar = activity?.findViewById<Toolbar>(R.id.toolbar2)
        (activity as? MainActivity)?.setSupportActionBar(toolbar)
    }

    protected fun setToolbarTitle(title: String) {
        (activity as? MainActivity)?.supportActionBar?.setTitle(title)
    }

    protected fun setHomeAsUpEnabled(showHomeAsUp: Boolean) {
        (activity as? MainActivity)?.supportActionBar?.setDisplayHomeAsUpEnabled(showHomeAsUp)
    }

    protected fun showOrHideLoading(
        isLoading: Boolean,
        resId: Int = R.id.progressBar
    ) {
        // The lookup searches only this fragment's view, so a layout without that id, or a call
        // before the view exists or after it is destroyed, does nothing.
        val progressBar = view?.findViewById<ProgressBar>(resId)
        if (isLoading) {
            progressBar?.show()
        } else {
            progressBar?.hide()
        }
    }

    protected fun showError(
        message: String?
    ) {
        // A null message falls back to the generic error string.
        val errorMessage = message ?: getString(R.string.error_unknown)
        Toast.makeText(requireContext(), errorMessage, Toast.LENGTH_LONG).show()
    }

    protected fun showSnackbarError(
        message: String?,
        rootView: View?
    ) {
        val errorMessage = message ?: getString(R.string.error_unknown)
        // Nothing is shown when no root view is passed.
        rootView?.let {
            Snackbar.make(it, errorMessage, Snackbar.LENGTH_SHORT).show()
        }
    }

    protected fun showSnackbar(
        message: String,
        rootView: View?
    ) {
        rootView?.let {
            Snackbar.make(it, message, Snackbar.LENGTH_SHORT).show()
        }
    }
}
