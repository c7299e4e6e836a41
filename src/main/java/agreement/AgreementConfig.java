package agreement;

/**
 * User agreement settings of this build. When needPrivacyNext is set, consent needs both the
 * agreement and the second privacy step ("user_privacy_next"); otherwise the agreement alone.
 */
public class AgreementConfig {
    public static boolean needPrivacyNext = false;
}
