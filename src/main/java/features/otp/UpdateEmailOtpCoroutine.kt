package features.otp

import kotlinx.coroutines.CoroutineScope

/**
 * The coroutine block that OtpActivity launches on IO to verify the OTP for an e-mail change.
 */
class UpdateEmailOtpCoroutine(
    private val emailToken: String,
    private val otp: String,
    private val viewModel: OtpViewModel
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        viewModel.updateEmailOtp(emailToken, otp)
    }
}
