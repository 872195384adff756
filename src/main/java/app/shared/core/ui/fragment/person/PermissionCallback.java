package app.shared.core.ui.fragment.person;

import com.fm.gq.permissioncheck.PCM;
import com.jalvatro.doghelper.ui.fragment.person.PersonFragment;

/**
 * Answer of the agreement screen opened from the person tab. The agreements were accepted at the
 * first start, so this screen is only for reading: its button closes it and the tab stays as it
 * was.
 */
public class PermissionCallback implements PCM.Result {

    public PermissionCallback(PersonFragment fragment) {
    }

    @Override
    public void onPass() {
    }

    @Override
    public void onClose() {
    }
}
