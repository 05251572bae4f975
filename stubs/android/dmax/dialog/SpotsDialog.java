package dmax.dialog;

import android.app.AlertDialog;
import android.content.Context;

/**
 * Stand-in for the spots progress dialog's 1.x Builder (only 0.x, without the Builder, is served):
 * a plain AlertDialog that shows the message and honours cancelable.
 */
public class SpotsDialog {

    public static class Builder {
        private Context context;
        private String message;
        private boolean cancelable = true;

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public AlertDialog build() {
            return new AlertDialog.Builder(context).setMessage(message).setCancelable(cancelable).create();
        }
    }
}
