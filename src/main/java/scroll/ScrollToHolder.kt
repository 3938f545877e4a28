/*
 * Wraps AppDataHolder as the target of scroll restoring (task 5).
 */
package scroll

import data.AppDataHolder

class ScrollToHolder(@JvmField val data: AppDataHolder)
