// Joins the obfuscated androidx.activity.result.contract.ActivityResultContracts contracts:
// b_2 = RequestMultiplePermissions, c_2 = StartActivityForResult.
package j

typealias b_2 = androidx.activity.result.contract.ActivityResultContracts.RequestMultiplePermissions
typealias c_2 = androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult
