package phone;

import org.junit.After;

/** A test that drives the phone p and closes it after each test. */
public abstract class PhoneCase {

    protected Phone p;

    @After
    public void close() {
        if (p != null)
            p.close();
    }
}
