package cz.talriria.bor3;

/**
 * Text-to-speech holder of the application (see BorApplication.getTTS()).
 */
public class AndroidTTS
{
    public AndroidTTS()
    {
    }
}
