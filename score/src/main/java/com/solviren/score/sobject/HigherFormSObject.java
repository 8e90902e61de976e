package com.solviren.score.sobject;

/**
 * An object in play that was built from an object's configuration, e.g. the item stack of an
 * executable item; the activators run on it.
 */
public abstract class HigherFormSObject {
}
