// Joins the obfuscated names of Retrofit's request annotations (retrofit2.http) to the library.
package u00

typealias a_2 = retrofit2.http.Body
typealias f_2 = retrofit2.http.GET
typealias o_2 = retrofit2.http.POST
typealias s_2 = retrofit2.http.Path
typealias t_2 = retrofit2.http.Query
typealias Body = retrofit2.http.Body
typealias GET = retrofit2.http.GET
typealias POST = retrofit2.http.POST
typealias Query = retrofit2.http.Query
