// Stand-in for the support library's ActionBar (appcompat-v7): b() hides the framework action bar.
package android.support.v7.app;

public class ActionBar {
    private final android.app.ActionBar bar;

    ActionBar(android.app.ActionBar bar) {
        this.bar = bar;
    }

    public void b() {
        bar.hide();
    }
}
