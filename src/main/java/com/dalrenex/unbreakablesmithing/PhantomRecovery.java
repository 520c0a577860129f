/*
 * Exposes a single recovering flag through a prefixed accessor method.
 */
package com.dalrenex.unbreakablesmithing;

public interface PhantomRecovery { boolean smithing$recovering(); }
