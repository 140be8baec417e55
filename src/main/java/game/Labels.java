/*
 * Holds the menu and message strings as static arrays that callers read by index. getPath is the
 * only method and chooses a resource folder from the display mode.
 */
package game;

import DS.main.GameCanvas;

public final class Labels
{

    /**
     * Not final, unlike most tables here, so these can be replaced at run time.
     */
    public static String topLabels[] = {
        "Tien len", "Caro", "Diamond", "Bau cua", "China Chess"
    };
    public static String spinName = "Spin";
      public static final String playerCounts[] = {
        "2 players only", "3 people", "4 people"
    };
    public static final String levelLabels[] = {
        "Main level ", "Farm level: ", "Fishing level "
    };
    public static final String homeOptions[] = {
        "Jump", "Lie", "Sit", "Kneel"
    };
    public static final String roomLevels[] = {
        "there are primary rooms", "intermediate rooms", "high defense rooms."
    };
    /**
     * Each row holds the off label, the on label and the setting's title in that order; the sound
     * row has empty option labels.
     */
    public static final String settingOptions[][] = {
        {
            "show", "hide", "name"
        }, {
            "show", "hide", "show way"
        }, {
            "", "", "sound"
        }, {
            "no", "yes", "zoom"
        }, {
            "no", "yes", "touch screen"
        }, {
            "GPRS", "Wifi", "connection"
        }, {
            "no", "yes", "affect"
        }
    };
    public static final String cityNames[] = {
        "House Area", " Fishing Area", "Airport", "Down Town", "Shopping Area", "Park", "Suburban", "Farm"
    };
    public static final String loginLabels[] = {
        "log in", "login"
    };
    public static final String registerLabels[] = {
        "register", "register"
    };
    public static final String effectNames[] = {
        "fall flower", "fly heart"
    };
    public static final String statLabels[] = {
        "Level: ", "Friendly", "crazy", "Stylish", "Happy", "Healthy"
    };
    public static final String moneyActions[] = {
        "Recharge money", "Transfer money", "Myself"
    };
    /**
     * The question marks are literal characters in these strings.
     */
    public static final String transferModes[] = {
        "Main Acc ? Farm Acc", "Farm Acc ? Main Acc"
    };
    public static final String genders[] = {
        "male", "female"
    };
    public static final String volumeLevels[] = {
        "listen minimum", "listen medium", "listen maximum"
    };
    /**
     * Both this table and the next hold eight entries.
     */
    public static final String cardCombos[] = {
        "Single", "Series", "Pair", "Saam", "3 series double cards", "4 series double cards", "Kare", "2 series double cards"
    };
    public static final String cardCounters[] = {
        "Eat black number 2", "Eat red number 2", "Eat pair number 2", "Ear pair number 2", "Eat pair number 2", "Ea 3 series double cards", "Eat kare", "Eat 4 series double cards"
    };
    public static final String passwordErrors[] = {
        "you didn't type your current password.", "you didn't type new password.", "2 new password must be the same.", "new password must be different to old password"
    };
    public static final String loginErrors[] = {
        "you didn't ", "you didn't enter password.", "password is the same"
    };
    public static final String cardErrors[] = {
        "you didn't enter serial number.", "you didn't enter card number.", "serial number:", "card number:"
    };
    /**
     * Private and read only by getPath.
     */
    private static String fallbackNames[] = {
        "/normal", "/hd"
    };
    /**
     * Non-ASCII letters are written as Unicode escapes.
     */
    public static final String localGameNames[] = {
        "Kim c\u01b0\u01a1ng", "B\u1ea7u cua", "Caro", "C\u1edd t\u01b0\u1edbng", "Ongame"
    };
   public static final String itemPrompts[] = {
        "Send to inventory?", "Use?", "Add to basket?", "Send to inventory?"
    };
    /**
     * Each field label is split into a first and a second word, like the password hints below.
     */
    public static final String cardFieldLabels[][] = {
        {
            "Serial", "number"
        }, {
            "Card", "number"
        }
    };
    public static final String actionNames[] = {
        "Tien len", "Caro", "Diamond", "Klar klouk", "China Chess"
    };
    public static String passwordHint[][] = {
        {
            "Current", "Password"
        }, {
            "New", "Password"
        }, {
            "Confirm", "Password"
        }
    };

    static
    {
        String farmItems[] = {
            "Fertilizer", "Pesticides", "Herbicides", "Vitamin", "Medicin A", "Medicin B", "Chicken", "Dairy", "Pig", "Dog"
        };
        String feedPrompts[] = {
            "do you want to feed cow ?", "do you want to feed pig ?", "do you want to feed dog ?"
        };
        String rankNames[] = {
            "friends", "Top money players", "Top level players", "rich farmers", "God of trees"
        };
        String changeWarnings[] = {
            "if you change", " new hair, you will lose old one.", " new eyes, you will lose old one", " new face, you will lose old one."
        };
    }

    public Labels()
    {
    }

    /**
     * Mode 0 gives "/normal" and mode 1 gives "/hd"; any other mode throws
     * ArrayIndexOutOfBoundsException.
     */
    public static String getPath()
    {
        return fallbackNames[GameCanvas.displayMode];
    }
}
