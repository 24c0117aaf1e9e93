/*
 * Implements an appcompat ActionMode whose title, subtitle and custom view live on a supplied
 * ActionBarContextView. Its MenuBuilder routes item selections back to this object. The
 * constructor registers this object as the menu's callback, so item clicks reach
 * Callback.onActionItemClicked and menu mode changes re-run onPrepareActionMode. finish notifies
 * the Callback once and ignores later calls.
 */
package view;

import android.content.Context;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.view.ActionMode;
import androidx.appcompat.view.SupportMenuInflater;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.widget.ActionBarContextView;

import java.lang.ref.WeakReference;

public class ContextActionMode extends ActionMode implements MenuBuilder.Callback {
    private Context context;
    private ActionBarContextView contextView;
    private Callback callback;
    private boolean finished;
    private MenuBuilder menu;
    /**
     * Held weakly so this mode does not keep the custom view alive, which means getCustomView can
     * return null once the view is collected.
     */
    private WeakReference<View> customViewRef;
    private boolean titleOptional;

    public ContextActionMode(Context context, ActionBarContextView contextView, Callback callback, boolean isFloating) {
        this.context = context;
        this.contextView = contextView;
        this.callback = callback;
        // The menu uses the context view's own Context. The constructor's context argument is used
        // only to resolve string resource ids.
        menu = new MenuBuilder(contextView.getContext()).setDefaultShowAsAction(1);
        menu.setCallback(this);
        titleOptional = isFloating;
    }

    @Override
    public void finish() {
        // This guard makes finish idempotent: a second call neither re-sends the accessibility
        // event nor calls onDestroyActionMode again.
        if (finished) {
            return;
        }
        finished = true;
        contextView.sendAccessibilityEvent(32);
        callback.onDestroyActionMode(this);
    }

    @Override
    public View getCustomView() {
        return customViewRef != null ? customViewRef.get() : null;
    }

    @Override
    public Menu getMenu() {
        return menu;
    }

    @Override
    public MenuInflater getMenuInflater() {
        // Creates a new inflater on every call, bound to the context view's Context.
        return new SupportMenuInflater(contextView.getContext());
    }

    @Override
    public CharSequence getSubtitle() {
        return contextView.getSubtitle();
    }

    @Override
    public CharSequence getTitle() {
        return contextView.getTitle();
    }

    @Override
    public void invalidate() {
        // Calls onPrepareActionMode with the existing menu. The menu is not cleared here.
        callback.onPrepareActionMode(this, menu);
    }

    @Override
    public boolean isTitleOptional() {
        // Reads the flag back from the context view, which setTitleOptionalHint updates.
        return contextView.isTitleOptional();
    }

    @Override
    public void setCustomView(View view) {
        contextView.setCustomView(view);
        // A null view clears the reference, so getCustomView then returns null.
        customViewRef = view != null ? new WeakReference<>(view) : null;
    }

    @Override
    public void setSubtitle(int i) {
        // The resource-id overloads resolve the string with the constructor's context and delegate
        // to the CharSequence versions.
        setSubtitle(context.getString(i));
    }

    @Override
    public void setSubtitle(CharSequence charSequence) {
        contextView.setSubtitle(charSequence);
    }

    @Override
    public void setTitle(int i) {
        setTitle(context.getString(i));
    }

    @Override
    public void setTitle(CharSequence charSequence) {
        contextView.setTitle(charSequence);
    }

    @Override
    public void setTitleOptionalHint(boolean z) {
        super.setTitleOptionalHint(z);
        contextView.setTitleOptional(z);
    }

    @Override
    public boolean onMenuItemSelected(MenuBuilder menuBuilder, MenuItem menuItem) {
        return callback.onActionItemClicked(this, menuItem);
    }

    @Override
    public void onMenuModeChange(MenuBuilder menuBuilder) {
        // On a menu mode change, the callback's onPrepareActionMode runs again before the context
        // view is updated.
        invalidate();
        contextView.showOverflowMenu();
    }
}
