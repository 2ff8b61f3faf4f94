package features.otp

import kotlinx.coroutines.CoroutineScope

/**
 * The coroutine block that OtpActivity launches on IO to verify the OTP for a phone number change.
 */
class UpdatePhoneNumberOtpCoroutine(
    private val mobileToken: String,
    private val otp: String,
    private val viewModel: OtpViewModel
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        viewModel.updatePhoneNumberOtp(mobileToken, otp)
    }
}
