package app.chat3;

public abstract class FirstNonBlankKt
{
   public static final String firstNonBlankValue(oy.f0_2 json, String... keys)
   {
      return findFirstNonBlank(json, keys);
   }

   /**
    * Keys are tried in the given order and the first qualifying value wins; with no keys or no
    * match the result is null.
    */
   public static final String findFirstNonBlank(oy.f0_2 json, String... keys) {
        for (String key : keys) {
            // 取出 key 对应的元素，只处理基本类型元素
            Object el = json.get(key);
            if (el instanceof oy.i0_2) {
                String str = oy.l_2.f((oy.i0_2) el);
                // 跳过空字符串、null、blank 字符串，继续找下一个 key
                if (str != null && !vx.h0_2.m0(str)) {
                    return str;
                }
            }
        }
        return null;
    }
}
