package extension

import ex.ExtensionUtil

/** Whether this is a real game id (ExtensionUtil.isValidGameId); null is not. */
fun Long?.isValidGameId(): Boolean = ExtensionUtil.isValidGameId(this)
