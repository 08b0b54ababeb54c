package app.ui.anim;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

/**
 * Base of the host's pages. The status bar is see-through over the pages, so their header gets the
 * status bar's height as top padding; startBlink also fades the header in.
 */
public class BlinkFragment extends Fragment {
    public FragmentActivity activity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = getActivity();
    }

    public void initHeaderView(View header) {
        if (header == null || header.getTag() != null) {
            return;
        }
        int id = getResources().getIdentifier("status_bar_height", "dimen", "android");
        int height = id == 0 ? 0 : getResources().getDimensionPixelSize(id);
        header.setPadding(header.getPaddingLeft(), header.getPaddingTop() + height, header.getPaddingRight(),
                header.getPaddingBottom());
        // marks the padding as added
        header.setTag(height);
    }

    public void startBlink(View header) {
        initHeaderView(header);
        if (header != null) {
            ObjectAnimator.ofFloat(header, "alpha", 0f, 1f).setDuration(300).start();
        }
    }
}
