package app.collections;

/**
 * Declares no members, so all behaviour comes from LandeMexContentIntent.
 */
public abstract class BaseCollectionAdapter extends LandeMexContentIntent {

}
