/*
 * Answer to the account-exists check, with only BaseOutput's success, msg and code.
 */
package org.sytavik.wbpalmstar.uex11818.base.data.remote.response

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class CheckExistAccountOutput : BaseOutput() {
}
