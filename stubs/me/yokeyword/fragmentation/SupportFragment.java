// Replacement for Fragmentation's SupportFragment (not served here): only the members this app calls.
// Visibility callbacks follow resumed/hidden/user-visible state (and the parent's), and
// onLazyInitView runs once, the first time the fragment becomes visible.
package me.yokeyword.fragmentation;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;

public class SupportFragment extends Fragment implements ISupportFragment {
    public FragmentActivity _mActivity;
    private boolean supportVisible, lazyInitDone, resumed;
    private Bundle savedState;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        _mActivity = getActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        savedState = savedInstanceState;
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
        updateSupportVisible();
    }

    @Override
    public void onPause() {
        super.onPause();
        resumed = false;
        updateSupportVisible();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        updateSupportVisible();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        updateSupportVisible();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        lazyInitDone = false; // a new view gets its lazy init again
        supportVisible = false;
    }

    private void updateSupportVisible() {
        Fragment p = getParentFragment();
        boolean parentVisible = p == null || (p instanceof ISupportFragment
                ? ((ISupportFragment) p).isSupportVisible() : p.isResumed() && !p.isHidden() && p.getUserVisibleHint());
        boolean visible = resumed && !isHidden() && getUserVisibleHint() && parentVisible;
        if (visible == supportVisible) return;
        supportVisible = visible;
        if (visible) {
            if (!lazyInitDone) {
                lazyInitDone = true;
                onLazyInitView(savedState);
            }
            onSupportVisible();
        } else {
            onSupportInvisible();
        }
        if (isAdded()) {
            for (Fragment child : getChildFragmentManager().getFragments()) {
                if (child instanceof SupportFragment) ((SupportFragment) child).updateSupportVisible();
            }
        }
    }

    @Override
    public boolean isSupportVisible() {
        return supportVisible;
    }

    /** Called once, the first time this fragment is visible to the user (before onSupportVisible). */
    public void onLazyInitView(Bundle savedInstanceState) {
    }

    public void onSupportVisible() {
    }

    public void onSupportInvisible() {
    }

    /** @return true to consume the back press; false lets the parent/activity handle it. */
    @Override
    public boolean onBackPressedSupport() {
        return false;
    }

    /** Pushes toFragment into this fragment's container, hiding this one, with a back-stack entry. */
    public void start(ISupportFragment toFragment) {
        Fragmentation.start(this, toFragment, false);
    }

    /** Starts toFragment and removes this fragment from the stack. */
    public void startWithPop(ISupportFragment toFragment) {
        Fragmentation.start(this, toFragment, true);
    }

    /** Pops the top entry of the stack this fragment is in. */
    public void pop() {
        Fragmentation.pop(getFragmentManager());
    }

    /** Pops back to the entry of targetFragmentClass (that entry too if includeTargetFragment). */
    public void popTo(Class<?> targetFragmentClass, boolean includeTargetFragment) {
        FragmentManager fm = getFragmentManager();
        if (fm == null || fm.isStateSaved()) return;
        fm.popBackStack(targetFragmentClass.getName(), includeTargetFragment ? FragmentManager.POP_BACK_STACK_INCLUSIVE : 0);
    }

    /** The fragment's view; throws when there is none (support Fragment 28 lacks this accessor, the app's fragments call it). */
    public View requireView() {
        View v = getView();
        if (v == null) throw new IllegalStateException("Fragment " + this + " did not return a View from onCreateView() or this was called before onCreateView().");
        return v;
    }

    public void hideSoftInput() {
        View v = _mActivity == null ? null : _mActivity.getCurrentFocus();
        if (v == null) v = getView();
        if (v == null) return;
        InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    public void showSoftInput(final View view) {
        if (view == null) return;
        view.requestFocus();
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
            }
        }, 200);
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        if (nextAnim != 0 || !(_mActivity instanceof SupportActivity)
                || (transit != FragmentTransaction.TRANSIT_FRAGMENT_OPEN && transit != FragmentTransaction.TRANSIT_FRAGMENT_CLOSE)) {
            return super.onCreateAnimation(transit, enter, nextAnim);
        }
        return ((SupportActivity) _mActivity).getFragmentAnimator()
                .createAnimation(transit == FragmentTransaction.TRANSIT_FRAGMENT_OPEN, enter);
    }
}
