/*
 * Updates the nickname through the repository and returns it paired with the call's result.
 */
package app.viewmodel

import org.sytavik.wbpalmstar.uex11818.base.model.repository.UserRepository

suspend fun NicknameUpdateFlow(nickname: String, userRepository: UserRepository) =
    nickname to userRepository.updateNickname(nickName = nickname)
