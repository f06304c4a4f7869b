// Replacement for Fragmentation's Fragmentation (not served here): only the members this app calls,
// plus the package's fragment-stack helpers on the support FragmentManager.
package me.yokeyword.fragmentation;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import java.util.List;

public class Fragmentation {
    public static final int NONE = 0, SHAKE = 1, BUBBLE = 2;

    public interface ExceptionHandler {
        void onException(Exception e);
    }

    static volatile Fragmentation INSTANCE;
    final boolean debug;
    final int mode;
    final ExceptionHandler handler;

    private Fragmentation(FragmentationBuilder b) {
        debug = b.debug;
        mode = b.mode;
        handler = b.handler;
    }

    public static FragmentationBuilder builder() {
        return new FragmentationBuilder();
    }

    public static class FragmentationBuilder {
        private boolean debug;
        private int mode = NONE;
        private ExceptionHandler handler;

        /** The debug stack view (bubble/shake) is not drawn by this replacement; the mode is kept. */
        public FragmentationBuilder stackViewMode(int mode) {
            this.mode = mode;
            return this;
        }

        public FragmentationBuilder debug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public FragmentationBuilder handleException(ExceptionHandler handler) {
            this.handler = handler;
            return this;
        }

        public Fragmentation install() {
            return INSTANCE = new Fragmentation(this);
        }
    }

    // ---- fragment stack helpers (package-private) ----

    static String tag(Object f) {
        return f.getClass().getName();
    }

    /** Commits, reporting a commit after onSaveInstanceState to the handler (or throwing in debug). */
    static void commit(FragmentManager fm, FragmentTransaction ft) {
        if (fm.isStateSaved()) {
            IllegalStateException e = new IllegalStateException("Can not perform this action after onSaveInstanceState!");
            Fragmentation f = INSTANCE;
            if (f != null && f.debug) throw e;
            if (f != null && f.handler != null) f.handler.onException(e);
        }
        ft.commitAllowingStateLoss();
    }

    /** Pops the top entry of {@code fm}; after onSaveInstanceState it is reported instead. */
    static void pop(FragmentManager fm) {
        if (fm == null) return;
        if (fm.isStateSaved()) {
            Fragmentation f = INSTANCE;
            if (f != null && f.handler != null) f.handler.onException(new IllegalStateException("pop() after onSaveInstanceState"));
            return;
        }
        fm.popBackStack();
    }

    /** Pushes {@code to} into the container of {@code from}, hiding {@code from} (or replacing it). */
    static void start(Fragment from, ISupportFragment to, boolean withPop) {
        FragmentManager fm = from.getFragmentManager();
        if (fm == null) return;
        Fragment toF = (Fragment) to, hide = from;
        FragmentTransaction ft = fm.beginTransaction();
        if (withPop) {
            hide = preFragment(fm, from);
            int n = fm.getBackStackEntryCount();
            if (n > 0 && !fm.isStateSaved() && tag(from).equals(fm.getBackStackEntryAt(n - 1).getName())) fm.popBackStack();
            else ft.remove(from);
        }
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN).add(from.getId(), toF, tag(toF));
        if (hide != null) ft.hide(hide);
        commit(fm, ft.addToBackStack(tag(toF)));
    }

    /** The fragment below {@code f} in the same container. */
    static Fragment preFragment(FragmentManager fm, Fragment f) {
        List<Fragment> list = fm.getFragments();
        for (int i = list.indexOf(f) - 1; i >= 0; i--) {
            Fragment p = list.get(i);
            if (p instanceof ISupportFragment && p.getId() == f.getId()) return p;
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    static <T extends ISupportFragment> T find(FragmentManager fm, Class<T> cls) {
        List<Fragment> list = fm.getFragments();
        for (int i = list.size() - 1; i >= 0; i--) {
            if (list.get(i).getClass() == cls) return (T) list.get(i);
        }
        return null;
    }

    static ISupportFragment top(FragmentManager fm) {
        List<Fragment> list = fm.getFragments();
        for (int i = list.size() - 1; i >= 0; i--) {
            if (list.get(i) instanceof ISupportFragment) return (ISupportFragment) list.get(i);
        }
        return null;
    }

    static void showHide(FragmentManager fm, ISupportFragment show, ISupportFragment hide) {
        if (show == null) return;
        FragmentTransaction ft = fm.beginTransaction().show((Fragment) show);
        if (hide == null) {
            for (Fragment f : fm.getFragments()) {
                if (f != show && f instanceof ISupportFragment && !f.isHidden()) ft.hide(f);
            }
        } else if (hide != show) {
            ft.hide((Fragment) hide);
        }
        commit(fm, ft);
    }

    /** Offers the back press to the visible top fragment, its visible children first. */
    static boolean dispatchBack(FragmentManager fm) {
        List<Fragment> list = fm.getFragments();
        for (int i = list.size() - 1; i >= 0; i--) {
            Fragment f = list.get(i);
            if (f instanceof ISupportFragment && ((ISupportFragment) f).isSupportVisible()) {
                return dispatchBack(f.getChildFragmentManager()) || ((ISupportFragment) f).onBackPressedSupport();
            }
        }
        return false;
    }
}
