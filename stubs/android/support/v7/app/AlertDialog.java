// Stand-in for the support library's AlertDialog (appcompat-v7), under the member names the app calls;
// it hands on to android.app.AlertDialog.
package android.support.v7.app;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.Button;

public class AlertDialog {
    private final android.app.AlertDialog dialog;

    AlertDialog(android.app.AlertDialog dialog) {
        this.dialog = dialog;
    }

    public Button getButton(int whichButton) {
        return dialog.getButton(whichButton);
    }

    public static class Builder {
        private final android.app.AlertDialog.Builder builder;

        public Builder(Context context) {
            builder = new android.app.AlertDialog.Builder(context);
        }

        /** The title. */
        public Builder a(CharSequence title) {
            builder.setTitle(title);
            return this;
        }

        /** The message, from a string resource. */
        public Builder a(int messageId) {
            builder.setMessage(messageId);
            return this;
        }

        /** The positive button. */
        public Builder a(CharSequence text, DialogInterface.OnClickListener listener) {
            builder.setPositiveButton(text, listener);
            return this;
        }

        /** The icon. */
        public Builder b(int iconId) {
            builder.setIcon(iconId);
            return this;
        }

        /** Creates the dialog and shows it. */
        public AlertDialog c() {
            return new AlertDialog(builder.show());
        }
    }
}
