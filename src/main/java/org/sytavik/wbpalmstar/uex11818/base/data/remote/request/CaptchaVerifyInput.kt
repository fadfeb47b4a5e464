/*
 * Holds six mutable captcha-check strings, each starting as an empty string.
 */
package org.sytavik.wbpalmstar.uex11818.base.data.remote.request

class CaptchaVerifyInput {
  var captchaAppId: String = ""

  var platformCode: String = ""

  var randstr: String = ""

  var ticket: String = ""

  var token: String = ""

  var siteKey: String = ""
}
