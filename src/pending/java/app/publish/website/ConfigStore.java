package app.publish.website;

import kotlin.coroutines.Continuation;

/**
 * read takes a continuation and returns Object; contains answers directly.
 */
public interface ConfigStore {
   Object read(String key, e_2 continuation);

   boolean contains(String key);
}
