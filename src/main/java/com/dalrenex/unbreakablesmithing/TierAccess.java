package com.dalrenex.unbreakablesmithing;

/** Accessor for a tier bitmask attached to another object. */
public interface TierAccess {
   /**
    * Bit layout of the mask is defined by implementers; these two methods only read and write it.
    */
   long smithing$tierMask();

   void smithing$tierMask(long mask);
}
