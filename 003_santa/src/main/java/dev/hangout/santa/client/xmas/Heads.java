package dev.hangout.santa.client.xmas;

import dev.hangout.santa.mixin.client.AgeableListModelInvoker;
import dev.hangout.santa.mixin.client.ModelPartAccessor;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_3882;
import net.minecraft.class_4592;
import net.minecraft.class_5597;
import net.minecraft.class_583;
import net.minecraft.class_630;

import org.jetbrains.annotations.Nullable;

/**
 * The head of a mob model, wherever it hides in the tree.
 *
 * <p>Model part children and cubes are read through the accessor mixin. The
 * search is depth-first and stops at the first part named "head"; results are
 * cached per model.
 */
@Environment(EnvType.CLIENT)
public final class Heads {

  /**
   * Keyed by model identity and never evicted. A model with no head caches NONE, so the search is
   * not repeated for it.
   */
  private static final Map<class_583<?>, class_630[]> PATHS = new IdentityHashMap<>();
  private static final class_630[] NONE = new class_630[0];

  private Heads() {
  }

  /**
   * The part path ending at the head, root-first. Null when the model offers
   * no head at all.
   */
  @Nullable
  public static class_630[] path(class_583<?> m) {
    class_630[] p = PATHS.computeIfAbsent(m, Heads::find);
    // The cached empty array is what callers see as null.
    return p.length == 0 ? null : p;
  }

  private static class_630[] find(class_583<?> m) {
    // The tree search comes first. The head accessor and the ageable head list are fallbacks for
    // when no part is named "head".
    if (m instanceof class_5597<?> h) {
      List<class_630> chain = new ArrayList<>();
      if (search(h.method_32008(), chain)) return chain.toArray(new class_630[0]);
    }
    // Models with a head accessor give the head part directly.
    if (m instanceof class_3882 hm) return new class_630[] {hm.method_2838()};
    if (m instanceof class_4592<?> a) {
      Iterator<class_630> it = ((AgeableListModelInvoker) a).hangoutsanta$headParts().iterator();
      if (it.hasNext()) return new class_630[] {it.next()};
    }
    return NONE;
  }

  private static boolean search(class_630 part, List<class_630> chain) {
    // The chain is backtracked: a part is added on entry and removed on failure, so on success it
    // holds exactly root to head.
    chain.add(part);
    Map<String, class_630> kids = ((ModelPartAccessor) (Object) part).hangoutsanta$children();
    // A direct child named "head" wins over any deeper one found through a sibling.
    class_630 head = kids.get("head");
    if (head != null) {
      chain.add(head);
      return true;
    }
    for (class_630 k : kids.values()) {
      if (search(k, chain)) return true;
    }
    chain.remove(chain.size() - 1);
    return false;
  }

  /**
   * The head's first cube as {minX, minY, minZ, maxX, maxY, maxZ}. A part can
   * carry several cuboids; only the first is used.
   */
  @Nullable
  public static float[] bounds(class_630 head) {
    List<class_630.class_628> cubes = ((ModelPartAccessor) (Object) head).hangoutsanta$cubes();
    if (cubes.isEmpty()) {
      // A part without geometry: descend into its children, adding each
      // child's pivot so the bounds stay in this part's frame.
      for (class_630 k : ((ModelPartAccessor) (Object) head).hangoutsanta$children().values()) {
        // Each level of recursion returns its own fresh array, so shifting it in place does not
        // touch the model's cuboids.
        float[] b = bounds(k);
        if (b != null) {
          // Only the child's pivot is added; its rotation is not applied. For example, pivot y=4
          // and cube minY=-8 give -4 in this part's frame.
          b[0] += k.field_3657;
          b[3] += k.field_3657;
          b[1] += k.field_3656;
          b[4] += k.field_3656;
          b[2] += k.field_3655;
          b[5] += k.field_3655;
          return b;
        }
      }
      return null;
    }
    class_630.class_628 c = cubes.get(0);
    return new float[] {c.field_3645, c.field_3644, c.field_3643,
        c.field_3648, c.field_3647, c.field_3646};
  }

  /**
   * Lean the head by adding pitch to the <em>last</em> part in the chain,
   * leaving its translation as posed.
   */
  public static void tilt(class_583<?> m, float by) {
    class_630[] p = path(m);
    // This changes the cached model part itself, which every later draw of this model shares.
    if (p != null) p[p.length - 1].field_3654 += by;
  }
}
