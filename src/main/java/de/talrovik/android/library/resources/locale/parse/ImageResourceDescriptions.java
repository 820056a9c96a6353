/*
 * Plain bean holding a list of image descriptions; the field stays null until set, and the getter
 * returns the stored list itself.
 */
package de.talrovik.android.library.resources.locale.parse;

import java.util.List;

public class ImageResourceDescriptions {

    private List<ImageDescription> imageResources;

    public List<ImageDescription> getImageResources() {
        return imageResources;
    }

    public void setImageResources(List<ImageDescription> imageResources) {
        this.imageResources = imageResources;
    }
}
