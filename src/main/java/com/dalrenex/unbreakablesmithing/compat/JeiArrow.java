/*
 * Builds JEI recipe arrow widgets through reflection on IRecipeExtrasBuilder. It tries the current
 * method name first and falls back to the older one, so the same calls work whichever name the
 * loaded JEI API provides.
 */
package com.dalrenex.unbreakablesmithing.compat;

import java.lang.reflect.Method;

import mezz.jei.api.gui.placement.IPlaceable;
import mezz.jei.api.gui.widgets.IRecipeExtrasBuilder;

public final class JeiArrow {
  public static IPlaceable<?> arrow(IRecipeExtrasBuilder builder) {
    return invoke(builder, "addRecipeArrowWidget", "addRecipeArrow", null);
  }

  public static IPlaceable<?> animated(IRecipeExtrasBuilder builder, int ticks) {
    return invoke(builder, "addAnimatedRecipeArrowWidget", "addAnimatedRecipeArrow", ticks);
  }

  private static IPlaceable<?> invoke(IRecipeExtrasBuilder builder, String current, String legacy, Integer ticks) {
    try {
      // A null ticks selects the no-argument overload, and any value selects one with a single int
      // parameter. That Integer is unboxed by Method.invoke.
      var parameterTypes = ticks == null ? new Class<?>[0] : new Class<?>[] {int.class};
      Method method;
      // Fall back to the older method name when the current one is missing
      try {
        method = IRecipeExtrasBuilder.class.getMethod(current, parameterTypes);
      } catch (NoSuchMethodException ignored) {
        method = IRecipeExtrasBuilder.class.getMethod(legacy, parameterTypes);
      }
      return (IPlaceable<?>) method.invoke(builder, ticks == null ? new Object[0] : new Object[] {ticks});
    } catch (ReflectiveOperationException exception) {
      // Any reflective failure, including neither name existing, becomes an unchecked exception.
      throw new IllegalStateException("Unable to create JEI recipe arrow", exception);
    }
  }
}
