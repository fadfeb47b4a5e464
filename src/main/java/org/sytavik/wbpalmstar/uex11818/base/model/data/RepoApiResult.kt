/*
 * Describes a repository call as still loading, succeeded with data, or failed with an error that
 * may still carry partial data.
 */
package org.sytavik.wbpalmstar.uex11818.base.model.data

import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.ErrorOutput

sealed class RepoApiResult<out T> {
  object Loading : RepoApiResult<Nothing>()
  data class Success<out T>(val data: T) : RepoApiResult<T>()
  data class Error<out T>(
    val error: ErrorOutput,
    val data: T? = null
  ) : RepoApiResult<T>()
}
