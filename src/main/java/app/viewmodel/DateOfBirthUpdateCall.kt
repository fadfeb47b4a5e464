/*
 * Sends the held date of birth to the user repository and returns it paired with the repository's
 * result.
 */
package app.viewmodel

class DateOfBirthUpdateCall(private val dateOfBirth: String, private val viewModel: AccountViewModel) {
    suspend operator fun invoke(): Pair<String, Any?> {
        val repo = AccountViewModel.getUserRepository(viewModel)
        val result = repo.updateDateOfBirth(dateOfBirth)
        return Pair(dateOfBirth, result)
    }
}
