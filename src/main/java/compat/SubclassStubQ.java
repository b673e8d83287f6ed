/*
 * Abstract subclass of SharedBase that declares nothing of its own.
 */
package compat;

import base.SharedBase;

public abstract class SubclassStubQ extends SharedBase {}
