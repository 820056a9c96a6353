package de.talrovik.android.library.resources.locale.parse;

/**
 * An entry of the list that TextResourcesToDelete and ImageResourcesToDelete hold; nothing reads its members.
 */
public class KeyToDelete {
}
