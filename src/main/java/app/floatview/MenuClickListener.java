package app.floatview;

import android.view.View;

class MenuClickListener implements View.OnClickListener {
    @Override
    public void onClick(View view) {
        throw new UnsupportedOperationException("section 4");
    }
}
