/*
 * Bean holding the keys of text resources to delete; it stores the given list as is and stays null
 * until set.
 */
package de.talrovik.android.library.resources.locale.parse;

import java.util.List;

public class TextResourcesToDelete {

    private List<KeyToDelete> keys;

    public List<KeyToDelete> getKeys() {
        return keys;
    }

    public void setKeys(List<KeyToDelete> stringResources) {
        this.keys = stringResources;
    }
}
