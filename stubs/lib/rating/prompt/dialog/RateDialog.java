// Stand-in for the rating-prompt library the app calls (not to be had here): a dialog with the
// given message and a row of five stars; the picked star count goes to the callback.
package rating.prompt.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.RatingBar;

public class RateDialog {
    public static final RateDialog instance = new RateDialog();

    public interface Callback {
        void onRatedOne();

        void onRatedTwo();

        void onRatedThree();

        void onRatedFour();

        void onRatedFive();

        void onShown();

        void onDismissed();
    }

    public void show(Activity activity, int messageId, final Callback callback) {
        final RatingBar stars = new RatingBar(activity);
        stars.setNumStars(5);
        stars.setStepSize(1);
        final AlertDialog dialog = new AlertDialog.Builder(activity).setMessage(messageId).setView(stars).create();
        stars.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar bar, float rating, boolean fromUser) {
                if (!fromUser) {
                    return;
                }
                dialog.dismiss();
                switch ((int) rating) {
                    case 1: callback.onRatedOne(); break;
                    case 2: callback.onRatedTwo(); break;
                    case 3: callback.onRatedThree(); break;
                    case 4: callback.onRatedFour(); break;
                    default: callback.onRatedFive(); break;
                }
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                callback.onDismissed();
            }
        });
        dialog.show();
        callback.onShown();
    }
}
