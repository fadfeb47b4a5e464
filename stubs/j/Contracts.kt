// Joins the obfuscated androidx.activity.result.contract.ActivityResultContracts contract:
// c_2 = StartActivityForResult.
package j

typealias c_2 = androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult
