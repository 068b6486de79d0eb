/*
 * Exposes a template selector launcher from whatever object implements it.
 */
package templateselector

import app.template4.TemplateSelectorLauncher

interface DataSourceHolder {
  fun getDataSource(): TemplateSelectorLauncher
}
